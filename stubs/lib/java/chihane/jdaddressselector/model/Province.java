// Stand-in for the JD address selector library (package chihane.jdaddressselector), written for this
// project because no registry serves it: one region level.
package chihane.jdaddressselector.model;

public class Province {
    public int id;
    public String name;
}
