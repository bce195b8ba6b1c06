/*
 * Represents a root as an immutable value made of its element, the originating root element and a
 * test flag. Both elements must be non-null. equals and hashCode use all three fields, so the same
 * element with a different flag is a different root.
 */
package dagger.hilt.processor.internal.root;

import javax.lang.model.element.TypeElement;

final class AutoValue_Root extends Root {

  private final TypeElement element;

  private final TypeElement originatingRootElement;

  private final boolean isTestRoot;

  AutoValue_Root(
      TypeElement element,
      TypeElement originatingRootElement,
      boolean isTestRoot) {
    if (element == null) {
      throw new NullPointerException("Null element");
    }
    this.element = element;
    if (originatingRootElement == null) {
      throw new NullPointerException("Null originatingRootElement");
    }
    this.originatingRootElement = originatingRootElement;
    // The primitive flag needs no null check; it can only be true or false.
    this.isTestRoot = isTestRoot;
  }

  @Override
  TypeElement element() {
    return element;
  }

  @Override
  TypeElement originatingRootElement() {
    return originatingRootElement;
  }

  @Override
  boolean isTestRoot() {
    return isTestRoot;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any implementation of the abstract type through its accessors, so the
    // concrete class does not matter.
    if (o instanceof Root) {
      Root that = (Root) o;
      return this.element.equals(that.element())
          && this.originatingRootElement.equals(that.originatingRootElement())
          && this.isTestRoot == that.isTestRoot();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= element.hashCode();
    h$ *= 1000003;
    h$ ^= originatingRootElement.hashCode();
    h$ *= 1000003;
    // The boolean maps to 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h$ ^= isTestRoot ? 1231 : 1237;
    return h$;
  }

}
