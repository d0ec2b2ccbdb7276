/*
 * Callback the sensitivity help slides invoke once their two-stage demo has finished.
 */
package com.cynetor.bleferraricar.Help.SensitivityView;

public interface OnAnimationEndListener {
    void onAnimationEnd();
}
