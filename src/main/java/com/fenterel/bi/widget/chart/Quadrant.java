/*
 * Quadrant labels for AngleUtil, with eQ_NONE for points lying on an axis.
 */
package com.fenterel.bi.widget.chart;

enum Quadrant 
{
    eQ_NONE,
    eQ_ONE,
    eQ_TWO,
    eQ_THREE,
    eQ_FOUR
}
