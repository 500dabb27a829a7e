// Stand-in for the Getui push SDK (a vendor service, not rebuilt): one tag name.
package com.igexin.sdk;

public class Tag {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
