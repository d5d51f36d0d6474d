/*
 * Stand-in for the SearchResponse of the Bluetooth search client library (com.inuker.bluetooth:library),
 * which no registry reachable here serves. Every call comes on the main thread.
 */
package com.inuker.bluetooth.library.search.response;

import com.inuker.bluetooth.library.search.SearchResult;

public interface SearchResponse {

    void onSearchStarted();

    void onDeviceFounded(SearchResult device);

    void onSearchStopped();

    void onSearchCanceled();
}
