/*
 * Holds an aggregating element together with the root elements recorded for it, as an immutable
 * value. Both fields are required non-null. Equality and hashing cover exactly these two fields,
 * so two records match when they have the same aggregating element and the same set of roots in
 * any order.
 */
package dagger.hilt.processor.internal.root;

import com.google.common.collect.ImmutableSet;

import javax.lang.model.element.TypeElement;

final class AutoValue_ProcessedRootSentinelMetadata extends ProcessedRootSentinelMetadata {

  private final TypeElement aggregatingElement;

  private final ImmutableSet<TypeElement> rootElements;

  AutoValue_ProcessedRootSentinelMetadata(
      TypeElement aggregatingElement,
      ImmutableSet<TypeElement> rootElements) {
    // Null is rejected before anything is stored, with the field's name in the message.
    if (aggregatingElement == null) {
      throw new NullPointerException("Null aggregatingElement");
    }
    this.aggregatingElement = aggregatingElement;
    if (rootElements == null) {
      throw new NullPointerException("Null rootElements");
    }
    this.rootElements = rootElements;
  }

  @Override
  public TypeElement aggregatingElement() {
    return aggregatingElement;
  }

  @Override
  ImmutableSet<TypeElement> rootElements() {
    return rootElements;
  }

  @Override
  public String toString() {
    return "ProcessedRootSentinelMetadata{"
         + "aggregatingElement=" + aggregatingElement + ", "
         + "rootElements=" + rootElements
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any subclass of the abstract type can be equal, since its fields are read through accessors.
    if (o instanceof ProcessedRootSentinelMetadata) {
      ProcessedRootSentinelMetadata that = (ProcessedRootSentinelMetadata) o;
      return this.aggregatingElement.equals(that.aggregatingElement())
          && this.rootElements.equals(that.rootElements());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Two-field version of the multiply-by-1000003-then-XOR scheme: ((1 * 1000003) ^
    // aggregatingElement hash) * 1000003 ^ rootElements hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= aggregatingElement.hashCode();
    h$ *= 1000003;
    h$ ^= rootElements.hashCode();
    return h$;
  }

}
