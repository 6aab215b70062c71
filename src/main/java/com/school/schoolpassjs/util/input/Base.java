/*
 * Empty Serializable base that makes every subclass Java-serializable.
 */
package com.school.schoolpassjs.util.input;

import java.io.Serializable;

public class Base implements Serializable {

}
