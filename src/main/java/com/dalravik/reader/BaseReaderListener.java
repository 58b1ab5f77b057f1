/*
 * Package-private interface that adds nothing to CardReaderListener; ReaderCallback extends it.
 */
package com.dalravik.reader;

abstract interface BaseReaderListener extends CardReaderListener {
}
