/*
 * Holds an immutable pair of type elements, the aggregating element and the early entry point,
 * behind the abstract metadata accessors. The constructor rejects null for either, so equals and
 * hashCode can dereference both fields without checks.
 */
package dagger.hilt.processor.internal.earlyentrypoint;

import javax.lang.model.element.TypeElement;

final class AutoValue_AggregatedEarlyEntryPointMetadata extends AggregatedEarlyEntryPointMetadata {

  private final TypeElement aggregatingElement;

  private final TypeElement earlyEntryPoint;

  AutoValue_AggregatedEarlyEntryPointMetadata(
      TypeElement aggregatingElement,
      TypeElement earlyEntryPoint) {
    if (aggregatingElement == null) {
      throw new NullPointerException("Null aggregatingElement");
    }
    this.aggregatingElement = aggregatingElement;
    if (earlyEntryPoint == null) {
      throw new NullPointerException("Null earlyEntryPoint");
    }
    this.earlyEntryPoint = earlyEntryPoint;
  }

  @Override
  public TypeElement aggregatingElement() {
    return aggregatingElement;
  }

  @Override
  public TypeElement earlyEntryPoint() {
    return earlyEntryPoint;
  }

  @Override
  public String toString() {
    return "AggregatedEarlyEntryPointMetadata{"
        + "aggregatingElement=" + aggregatingElement + ", "
        + "earlyEntryPoint=" + earlyEntryPoint
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any AggregatedEarlyEntryPointMetadata qualifies, not just this class, and its fields are
    // read through accessors, so another implementation holding equal elements compares equal.
    if (o instanceof AggregatedEarlyEntryPointMetadata) {
      AggregatedEarlyEntryPointMetadata that = (AggregatedEarlyEntryPointMetadata) o;
      return this.aggregatingElement.equals(that.aggregatingElement())
          && this.earlyEntryPoint.equals(that.earlyEntryPoint());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 before XOR-ing in each field's hash, so both fields shape the result,
    // matching the two fields equals compares.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= aggregatingElement.hashCode();
    h$ *= 1000003;
    h$ ^= earlyEntryPoint.hashCode();
    return h$;
  }
}
