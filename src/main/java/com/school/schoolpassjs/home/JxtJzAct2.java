package com.school.schoolpassjs.home;

/** The same base as JxtJzAct, under the name its one subclass uses. */
public abstract class JxtJzAct2 extends JxtJzAct {
}
