package sonumina.math.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * A directed graph, given by the parents of each vertex, that is walked up to the ancestors of a
 * vertex and down to its descendants.
 */
public class SlimDirectedGraphView<V> {

	private HashMap<V, ArrayList<V>> vertex2parents;
	private HashMap<V, ArrayList<V>> vertex2children = new HashMap<V, ArrayList<V>>();

	public SlimDirectedGraphView(HashMap<V, ArrayList<V>> vertex2parents) {
		this.vertex2parents = vertex2parents;
		for (V v : vertex2parents.keySet()) {
			for (V parent : vertex2parents.get(v)) {
				if (!vertex2children.containsKey(parent)) {
					vertex2children.put(parent, new ArrayList<V>());
				}
				vertex2children.get(parent).add(v);
			}
		}
	}

	/**
	 * The vertex itself and every vertex below it.
	 */
	public ArrayList<V> getDescendants(V v) {
		return reach(v, vertex2children);
	}

	/**
	 * The vertex itself and every vertex above it.
	 */
	public ArrayList<V> getAncestors(V v) {
		return reach(v, vertex2parents);
	}

	private ArrayList<V> reach(V v, HashMap<V, ArrayList<V>> edges) {
		ArrayList<V> reached = new ArrayList<V>();
		HashSet<V> seen = new HashSet<V>();
		reached.add(v);
		seen.add(v);
		for (int i = 0; i < reached.size(); i++) {
			ArrayList<V> next = edges.get(reached.get(i));
			if (next == null) {
				continue;
			}
			for (V n : next) {
				if (seen.add(n)) {
					reached.add(n);
				}
			}
		}
		return reached;
	}
}
