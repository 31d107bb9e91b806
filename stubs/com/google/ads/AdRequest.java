// Stand-in for the old AdMob SDK's AdRequest: a plain request, nothing is fetched.
package com.google.ads;

/**
 * This class is empty here, while the SDK's AdRequest carries settings such as keywords and test
 * devices.
 */
public class AdRequest {
}
