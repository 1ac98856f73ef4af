package com.google.ads;

/**
 * Stand-in for the legacy ad SDK's request: it carries nothing, as no ad is fetched.
 */
public class AdRequest {
}
