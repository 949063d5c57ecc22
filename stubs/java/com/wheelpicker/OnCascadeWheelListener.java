// Stand-in for the wheel picker library (not served by any registry): gives the next wheel's items
// when the wheel at currentLevel changes.
package com.wheelpicker;

import java.util.List;

public interface OnCascadeWheelListener<T> {
    T onCascade(int currentLevel, List<Integer> selectedIndex);
}
