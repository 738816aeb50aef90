/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ralrolor.hotline.activity;

class PlaceholderActivity {
}
