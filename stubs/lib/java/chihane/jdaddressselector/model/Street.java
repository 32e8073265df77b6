// Stand-in for the JD address selector library (package chihane.jdaddressselector), written for this
// project because no registry serves it: one region level.
package chihane.jdaddressselector.model;

public class Street {
    public int id;
    public int county_id;
    public String name;
}
