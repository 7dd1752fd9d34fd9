/*
 * Reads a whole URL body as text in one blocking call; use closes the stream even when reading
 * fails.
 */
package com.quamebex.numberlocator.advancenumberlocator.dataloaders

import java.io.IOException
import java.net.URL

class ReadUrlData {
    /**
     * Returns the body of an HTTP GET of the URL as text.
     */
    @Throws(IOException::class)
    fun readUrl(myUrl: String): String = URL(myUrl).openStream().bufferedReader().use { it.readText() }
}
