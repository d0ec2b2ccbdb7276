/*
 * A single no-argument hook that the help screens run when a timed step finishes.
 */
package com.cynetor.bleferraricar.Help;

public interface Callback{
    void call();
}
