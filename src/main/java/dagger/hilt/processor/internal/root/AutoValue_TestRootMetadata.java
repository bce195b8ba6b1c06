/*
 * Pairs a test element with its base element as an immutable value. Neither may be null. equals
 * and hashCode use exactly these two fields, and toString prints both.
 */
package dagger.hilt.processor.internal.root;

import javax.lang.model.element.TypeElement;

final class AutoValue_TestRootMetadata extends TestRootMetadata {

  private final TypeElement testElement;

  private final TypeElement baseElement;

  AutoValue_TestRootMetadata(
      TypeElement testElement,
      TypeElement baseElement) {
    // Each argument is checked before it is stored, so a partly built instance is never left
    // behind.
    if (testElement == null) {
      throw new NullPointerException("Null testElement");
    }
    this.testElement = testElement;
    if (baseElement == null) {
      throw new NullPointerException("Null baseElement");
    }
    this.baseElement = baseElement;
  }

  @Override
  TypeElement testElement() {
    return testElement;
  }

  @Override
  TypeElement baseElement() {
    return baseElement;
  }

  @Override
  public String toString() {
    return "TestRootMetadata{"
         + "testElement=" + testElement + ", "
         + "baseElement=" + baseElement
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any subclass of the abstract type with the same two elements compares equal.
    if (o instanceof TestRootMetadata) {
      TestRootMetadata that = (TestRootMetadata) o;
      return this.testElement.equals(that.testElement())
          && this.baseElement.equals(that.baseElement());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same fold as the other value records: ((1 * 1000003) ^ testElement hash) * 1000003 ^
    // baseElement hash, with int overflow wrapping.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= testElement.hashCode();
    h$ *= 1000003;
    h$ ^= baseElement.hashCode();
    return h$;
  }

}
