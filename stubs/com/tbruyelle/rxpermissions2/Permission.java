// Stand-in for the RxPermissions library: the answer for one runtime permission.
package com.tbruyelle.rxpermissions2;

/**
 * A permission's name and whether it is granted.
 */
public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted + '}';
    }
}
