// Stand-in for the AdColony SDK's AdColonyZone: an ad zone.
package com.adcolony.sdk;

public class AdColonyZone {
}
