/*
 * Empty class with only a no-argument constructor; it holds no data and no behavior.
 */
package com.brivovik.brivovik;

public class DataBindingInfo {

    public DataBindingInfo(){

    }

}
