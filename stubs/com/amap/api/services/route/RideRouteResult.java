/*
 * Stand-in for com.amap.api:search com.amap.api.services.route.RideRouteResult: named by the app's
 * RouteSearch listener only; the stand-in plans bus routes alone.
 */
package com.amap.api.services.route;

public class RideRouteResult {
}
