package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's Overlay: what a MapView's overlay list holds. */
public class Overlay {
}
