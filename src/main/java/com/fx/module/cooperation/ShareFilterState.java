/*
 * Holds one filter entry's position, with enabled and visible flags both starting at 1.
 */
package com.fx.module.cooperation;

class ShareFilterState
{
    public int position;
    public int enabled;
    public int visible;

    ShareFilterState( int position )
    {
        this.position = position;
        enabled = 1;
        visible = 1;
    }
}
