/*
 * Replaces jiggle.Graph (Jiggle, a force-directed graph layout library served by no registry).
 */
package jiggle;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertices and the edges between them, in two dimensions. The vertices array may hold unused
 * (null) slots past numberOfVertices.
 */
public class Graph {

	public Vertex[] vertices = new Vertex[16];
	public int numberOfVertices;
	final List<Vertex[]> edges = new ArrayList<Vertex[]>();
	private double[] min;

	public Vertex insertVertex() {
		if (numberOfVertices == vertices.length) {
			Vertex[] grown = new Vertex[vertices.length * 2];
			System.arraycopy(vertices, 0, grown, 0, vertices.length);
			vertices = grown;
		}
		Vertex v = new Vertex();
		vertices[numberOfVertices++] = v;
		return v;
	}

	public void insertEdge(Vertex from, Vertex to) {
		edges.add(new Vertex[] { from, to });
	}

	/** The lowest coordinates a vertex may take; the optimizers keep vertices at or above them. */
	public void setMin(double[] min) {
		this.min = min;
	}

	public double[] getMin() {
		return min;
	}

	/** Width and height of the box around all vertex centres. */
	public double[] getDimensions() {
		double[] lo = { Double.MAX_VALUE, Double.MAX_VALUE }, hi = { -Double.MAX_VALUE, -Double.MAX_VALUE };
		if (numberOfVertices == 0)
			return new double[] { 0, 0 };
		for (int i = 0; i < numberOfVertices; i++) {
			for (int d = 0; d < 2; d++) {
				lo[d] = Math.min(lo[d], vertices[i].getCoords()[d]);
				hi[d] = Math.max(hi[d], vertices[i].getCoords()[d]);
			}
		}
		return new double[] { hi[0] - lo[0], hi[1] - lo[1] };
	}

	/** Distance between the borders of two vertices (never below a small positive value). */
	static double distance(Vertex u, Vertex v, double[] delta) {
		delta[0] = v.getCoords()[0] - u.getCoords()[0];
		delta[1] = v.getCoords()[1] - u.getCoords()[1];
		double centres = Math.sqrt(delta[0] * delta[0] + delta[1] * delta[1]);
		if (centres < 1e-9) {
			// coinciding vertices are pushed apart along an arbitrary fixed direction
			delta[0] = 1e-3;
			delta[1] = 0;
			centres = 1e-3;
		}
		delta[0] /= centres;
		delta[1] /= centres;
		return Math.max(1e-3, centres - u.radius() - v.radius());
	}

	int indexOf(Vertex v) {
		for (int i = 0; i < numberOfVertices; i++)
			if (vertices[i] == v)
				return i;
		return -1;
	}
}
