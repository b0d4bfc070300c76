/*
 * Stand-in for the AMap search SDK (com.amap.api.services.route.WalkRouteResult): the result type
 * of a walk search. The app plans no walks, so the stand-in never makes one.
 */
package com.amap.api.services.route;

public class WalkRouteResult {
}
