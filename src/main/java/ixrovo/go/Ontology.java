package ixrovo.go;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import sonumina.math.graph.SlimDirectedGraphView;

/**
 * The terms of a container, obsolete ones included, and the graph of their is_a links. Links to
 * terms that the container does not hold are left out of the graph.
 */
public class Ontology implements Iterable<Term> {

	private HashMap<String, Term> id2term;
	private HashMap<String, Term> alternativeId2term = new HashMap<String, Term>();
	private HashMap<Term, ArrayList<Term>> term2parents = new HashMap<Term, ArrayList<Term>>();
	private SlimDirectedGraphView<Term> graph;

	public Ontology(TermContainer termContainer) {
		id2term = termContainer.terms;
		for (Term t : id2term.values()) {
			for (TermID alternative : t.alternatives) {
				alternativeId2term.put(alternative.toString(), t);
			}
			ArrayList<Term> parents = new ArrayList<Term>();
			for (TermID parentId : t.parents) {
				Term parent = id2term.get(parentId.toString());
				if (parent != null) {
					parents.add(parent);
				}
			}
			term2parents.put(t, parents);
		}
		graph = new SlimDirectedGraphView<Term>(term2parents);
	}

	@Override
	public Iterator<Term> iterator() {
		return id2term.values().iterator();
	}

	public Term getTerm(String id) {
		return id2term.get(id);
	}

	public Term getTerm(TermID id) {
		return id2term.get(id.toString());
	}

	/**
	 * The term with this ID, else the term that has it as an alt_id, else null.
	 */
	public Term getTermIncludingAlternatives(String id) {
		Term t = id2term.get(id);
		if (t == null) {
			t = alternativeId2term.get(id);
		}
		return t;
	}

	public SlimDirectedGraphView<Term> getSlimGraphView() {
		return graph;
	}

	/**
	 * The ID of a parent of t that another parent of t lies below, so that t is_a that parent is
	 * implied; null when there is none.
	 */
	public TermID findARedundantISARelation(Term t) {
		ArrayList<Term> parents = term2parents.get(t);
		for (Term other : parents) {
			ArrayList<Term> ancestors = graph.getAncestors(other);
			for (Term parent : parents) {
				if (!parent.equals(other) && ancestors.contains(parent)) {
					return parent.id;
				}
			}
		}
		return null;
	}
}
