/* Stand-in for the billing SDK's native library megjb, which MainApplication loads: it holds nothing. */
