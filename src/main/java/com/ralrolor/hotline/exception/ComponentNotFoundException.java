/*
 * Unchecked exception whose message names a component missing from the app's manifest.
 */
package com.ralrolor.hotline.exception;

public class ComponentNotFoundException extends RuntimeException {

    public ComponentNotFoundException (String componentName){
            super("Component of Hotline SDK not found in your app's AndroidManifest.xml + ("+componentName+" missing!)");
    }

}
