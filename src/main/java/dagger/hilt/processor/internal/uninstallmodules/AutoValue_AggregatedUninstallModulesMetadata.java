/*
 * Holds an immutable value that pairs an aggregating element and a test element with a list of
 * module elements to uninstall, and rejects nulls when it is built. Equality, hashing and the
 * string form all come from these three fields. Instances can therefore serve as map keys or set
 * members by value.
 */
package dagger.hilt.processor.internal.uninstallmodules;

import com.google.common.collect.ImmutableList;

import javax.lang.model.element.TypeElement;

final class AutoValue_AggregatedUninstallModulesMetadata extends AggregatedUninstallModulesMetadata {

  private final TypeElement aggregatingElement;

  private final TypeElement testElement;

  private final ImmutableList<TypeElement> uninstallModuleElements;

  AutoValue_AggregatedUninstallModulesMetadata(
      TypeElement aggregatingElement,
      TypeElement testElement,
      ImmutableList<TypeElement> uninstallModuleElements) {
    // Each null check runs before the next field is assigned, and the exception names the first
    // null argument found.
    if (aggregatingElement == null) {
      throw new NullPointerException("Null aggregatingElement");
    }
    this.aggregatingElement = aggregatingElement;
    if (testElement == null) {
      throw new NullPointerException("Null testElement");
    }
    this.testElement = testElement;
    if (uninstallModuleElements == null) {
      throw new NullPointerException("Null uninstallModuleElements");
    }
    this.uninstallModuleElements = uninstallModuleElements;
  }

  @Override
  public TypeElement aggregatingElement() {
    return aggregatingElement;
  }

  @Override
  public TypeElement testElement() {
    return testElement;
  }

  @Override
  public ImmutableList<TypeElement> uninstallModuleElements() {
    return uninstallModuleElements;
  }

  @Override
  public String toString() {
    return "AggregatedUninstallModulesMetadata{"
        + "aggregatingElement=" + aggregatingElement
        + ", testElement=" + testElement
        + ", uninstallModuleElements=" + uninstallModuleElements
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The other object is read through its accessors rather than its fields, so any subclass of
    // the abstract type can compare equal.
    if (o instanceof AggregatedUninstallModulesMetadata) {
      AggregatedUninstallModulesMetadata that = (AggregatedUninstallModulesMetadata) o;
      // List equality depends on order, so the same modules in a different order give unequal
      // values.
      return this.aggregatingElement.equals(that.aggregatingElement())
          && this.testElement.equals(that.testElement())
          && this.uninstallModuleElements.equals(that.uninstallModuleElements());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and then XOR-ing that field's hash, and int
    // overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= aggregatingElement.hashCode();
    h$ *= 1000003;
    h$ ^= testElement.hashCode();
    h$ *= 1000003;
    h$ ^= uninstallModuleElements.hashCode();
    return h$;
  }

}
