package com.dalravik.reader;

/**
 * Callback type for reader events.
 */
public interface ReaderCallback extends BaseReaderListener {
}
