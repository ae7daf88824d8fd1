package jet.textobj;

/**
 * An element of a doubly linked list.
 */
public interface DblLinkable {
	DblLinkable getNext();

	DblLinkable getPrev();
}
