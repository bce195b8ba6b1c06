/*
 * Pairs a test type element with a set of BindValueElement values and rejects null for both.
 * Equality, hashing and the string form are based on those two values.
 */
package dagger.hilt.android.processor.internal.bindvalue;

import com.google.common.collect.ImmutableSet;

import javax.lang.model.element.TypeElement;

final class AutoValue_BindValueMetadata extends BindValueMetadata {

  private final TypeElement testElement;

  /**
   * An ImmutableSet, so equals compares contents regardless of order, and an empty set is allowed.
   */
  private final ImmutableSet<BindValueElement> bindValueElements;

  AutoValue_BindValueMetadata(
      TypeElement testElement,
      ImmutableSet<BindValueElement> bindValueElements) {
    if (testElement == null) {
      throw new NullPointerException("Null testElement");
    }
    this.testElement = testElement;
    if (bindValueElements == null) {
      throw new NullPointerException("Null bindValueElements");
    }
    this.bindValueElements = bindValueElements;
  }

  @Override
  TypeElement testElement() {
    return testElement;
  }

  @Override
  ImmutableSet<BindValueElement> bindValueElements() {
    return bindValueElements;
  }

  @Override
  public String toString() {
    return "BindValueMetadata{"
        + "testElement=" + testElement + ", "
        + "bindValueElements=" + bindValueElements
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    boolean result = true;
    if (o == this) {
      return true;
    }
    // Any BindValueMetadata is accepted and read through its accessors, so other subclasses with
    // the same two values compare equal.
    if (o instanceof BindValueMetadata) {
      BindValueMetadata that = (BindValueMetadata) o;
      result = (testElement.equals(that.testElement()))
          && (bindValueElements.equals(that.bindValueElements()));
    } else {
      result = false;
    }
    return result;
  }

  @Override
  public int hashCode() {
    // With t and s as the two hashes, the result is ((1000003 ^ t) * 1000003) ^ s, with overflow
    // wrapping within int.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= testElement.hashCode();
    h$ *= 1000003;
    h$ ^= bindValueElements.hashCode();
    return h$;
  }

}
