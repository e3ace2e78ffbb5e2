// Stand-in for MPAndroidChart 3.0 Description.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
