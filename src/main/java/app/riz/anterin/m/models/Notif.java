package app.riz.anterin.m.models;

/**
 * The payload of a chat notification sent to a driver.
 */
public class Notif {
    public String message;
    public String title;
    public int type;
}
