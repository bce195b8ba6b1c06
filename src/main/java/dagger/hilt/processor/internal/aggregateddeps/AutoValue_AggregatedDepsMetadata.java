/*
 * Holds six values that describe one aggregated dependency as an immutable value object. The
 * constructor rejects any null argument with a NullPointerException that names the field. The
 * accessors return the stored references unchanged. equals, hashCode and toString each walk all
 * six fields in their declared order. Every field is final and checked once, so the later methods
 * dereference the fields with no further null checks. Equality accepts any AggregatedDepsMetadata
 * and reads the other object's values through its accessors, not its fields.
 */
package dagger.hilt.processor.internal.aggregateddeps;

import com.google.common.collect.ImmutableSet;

import java.util.Optional;

import javax.lang.model.element.TypeElement;

final class AutoValue_AggregatedDepsMetadata extends AggregatedDepsMetadata {
  private final TypeElement aggregatingElement;
  private final Optional<TypeElement> testElement;
  private final ImmutableSet<TypeElement> componentElements;
  private final DependencyType dependencyType;
  private final TypeElement dependency;
  private final ImmutableSet<TypeElement> replacedDependencies;

  AutoValue_AggregatedDepsMetadata(
      TypeElement aggregatingElement,
      Optional<TypeElement> testElement,
      ImmutableSet<TypeElement> componentElements,
      DependencyType dependencyType,
      TypeElement dependency,
      ImmutableSet<TypeElement> replacedDependencies) {
    // The checks run in parameter order, so if several arguments are null the message names the
    // first one. A missing test element must be passed as Optional.empty(), because a null
    // Optional fails the second check.
    if (aggregatingElement == null) {
      throw new NullPointerException("Null aggregatingElement");
    }
    this.aggregatingElement = aggregatingElement;
    if (testElement == null) {
      throw new NullPointerException("Null testElement");
    }
    this.testElement = testElement;
    if (componentElements == null) {
      throw new NullPointerException("Null componentElements");
    }
    this.componentElements = componentElements;
    if (dependencyType == null) {
      throw new NullPointerException("Null dependencyType");
    }
    this.dependencyType = dependencyType;
    if (dependency == null) {
      throw new NullPointerException("Null dependency");
    }
    this.dependency = dependency;
    if (replacedDependencies == null) {
      throw new NullPointerException("Null replacedDependencies");
    }
    this.replacedDependencies = replacedDependencies;
  }

  @Override
  public TypeElement aggregatingElement() {
    return aggregatingElement;
  }

  @Override
  public Optional<TypeElement> testElement() {
    return testElement;
  }

  @Override
  public ImmutableSet<TypeElement> componentElements() {
    return componentElements;
  }

  @Override
  DependencyType dependencyType() {
    return dependencyType;
  }

  @Override
  TypeElement dependency() {
    return dependency;
  }

  @Override
  public ImmutableSet<TypeElement> replacedDependencies() {
    return replacedDependencies;
  }

  @Override
  public String toString() {
    return "AggregatedDepsMetadata{"
        + "aggregatingElement=" + aggregatingElement + ", "
        + "testElement=" + testElement + ", "
        + "componentElements=" + componentElements + ", "
        + "dependencyType=" + dependencyType + ", "
        + "dependency=" + dependency + ", "
        + "replacedDependencies=" + replacedDependencies
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The instanceof test is against the abstract parent, and the other object's values come from
    // its accessor methods. Any subclass of AggregatedDepsMetadata holding equal values therefore
    // compares equal, not only this class.
    if (o instanceof AggregatedDepsMetadata) {
      AggregatedDepsMetadata that = (AggregatedDepsMetadata) o;
      return this.aggregatingElement.equals(that.aggregatingElement())
          && this.testElement.equals(that.testElement())
          && this.componentElements.equals(that.componentElements())
          && this.dependencyType.equals(that.dependencyType())
          && this.dependency.equals(that.dependency())
          && this.replacedDependencies.equals(that.replacedDependencies());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, each field multiplies the running value by the prime 1000003 and then XORs
    // in that field's hash. Because of this, field order matters, and swapping two fields' values
    // generally changes the result. Overflow simply wraps in int arithmetic. The hash uses the
    // same six fields as equals, which keeps the two consistent.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= aggregatingElement.hashCode();
    h$ *= 1000003;
    h$ ^= testElement.hashCode();
    h$ *= 1000003;
    h$ ^= componentElements.hashCode();
    h$ *= 1000003;
    h$ ^= dependencyType.hashCode();
    h$ *= 1000003;
    h$ ^= dependency.hashCode();
    h$ *= 1000003;
    h$ ^= replacedDependencies.hashCode();
    return h$;
  }
}
