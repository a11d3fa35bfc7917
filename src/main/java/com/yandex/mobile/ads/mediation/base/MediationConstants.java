/*
 * Declares an empty final class with no members.
 */
package com.yandex.mobile.ads.mediation.base;

public final class MediationConstants {}
