package es.udc.gii.mdb.knowledge.representation;

/**
 * Configuration of a representation approach, as returned by
 * {@link RepresentationApproach#getRepresentationConfiguration()}.
 */
public interface RepresentationConfiguration {
}
