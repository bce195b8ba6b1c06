/*
 * Holds an immutable record of a type element, the aggregating element it was found through, and a
 * flag telling whether it is a component, with value-based equality and hashing over all three.
 */
package dagger.hilt.processor.internal.definecomponent;

import javax.lang.model.element.TypeElement;

final class AutoValue_DefineComponentClassesMetadata extends DefineComponentClassesMetadata {

  private final TypeElement aggregatingElement;

  private final TypeElement element;

  private final boolean isComponent;

  AutoValue_DefineComponentClassesMetadata(
      TypeElement aggregatingElement,
      TypeElement element,
      boolean isComponent) {
    if (aggregatingElement == null) {
      throw new NullPointerException("Null aggregatingElement");
    }
    this.aggregatingElement = aggregatingElement;
    if (element == null) {
      throw new NullPointerException("Null element");
    }
    this.element = element;
    // The boolean needs no null check; only the two elements are rejected when null.
    this.isComponent = isComponent;
  }

  @Override
  public TypeElement aggregatingElement() {
    return aggregatingElement;
  }

  @Override
  TypeElement element() {
    return element;
  }

  @Override
  boolean isComponent() {
    return isComponent;
  }

  @Override
  public String toString() {
    return "DefineComponentClassesMetadata{"
        + "aggregatingElement=" + aggregatingElement + ", "
        + "element=" + element + ", "
        + "isComponent=" + isComponent
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DefineComponentClassesMetadata) {
      DefineComponentClassesMetadata that = (DefineComponentClassesMetadata) o;
      return (this.aggregatingElement.equals(that.aggregatingElement()))
           && (this.element.equals(that.element()))
           && (this.isComponent == that.isComponent());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= aggregatingElement.hashCode();
    h$ *= 1000003;
    h$ ^= element.hashCode();
    h$ *= 1000003;
    // Folds the flag in with the constants Boolean.hashCode uses, 1231 for true and 1237 for
    // false, using the same multiply-then-XOR step as the element fields.
    h$ ^= isComponent ? 1231 : 1237;
    return h$;
  }

}
