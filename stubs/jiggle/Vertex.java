/*
 * Replaces jiggle.Vertex (Jiggle, a force-directed graph layout library served by no registry).
 */
package jiggle;

/**
 * A node of the graph: a name, the coordinates of its centre and its size (width, height).
 */
public class Vertex {

	private String name;
	private double[] coords = new double[2];
	private double[] size = new double[2];

	Vertex() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The live coordinates, which the optimizers move. */
	public double[] getCoords() {
		return coords;
	}

	public void setCoords(double[] coords) {
		this.coords = coords;
	}

	public double[] getSize() {
		return size;
	}

	public void setSize(double[] size) {
		this.size = size;
	}

	/** Half the larger side: how far the vertex reaches from its centre. */
	double radius() {
		return Math.max(size[0], size[1]) / 2;
	}
}
