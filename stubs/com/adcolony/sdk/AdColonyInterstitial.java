// Stand-in for the AdColony SDK's AdColonyInterstitial: a loaded full-screen ad.
package com.adcolony.sdk;

public class AdColonyInterstitial {
}
