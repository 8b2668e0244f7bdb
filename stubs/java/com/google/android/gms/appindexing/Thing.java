// Stand-in for Google Play services' app-indexing thing, which is not served here.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
    public static class Builder {
        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        /**
         * Setters ignore values; the real Thing keeps them.
         */
        public Thing build() {
            return new Thing();
        }
    }
}
