/* Stand-in for the union SDK's user entity (com.lanvelor.evdevan.core.entity). */
package com.lanvelor.evdevan.core.entity;

public class SsjjFNUser {
    public String uid;
    public String name;
    public String ext;
}
