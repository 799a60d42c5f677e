// Stand-in for the ResultIgnorabilityUnspecified annotation that Google Play services (play-services-basement)
// ships and that the error_prone_annotations artifacts on Maven Central don't contain. It only marks a method.
package com.google.errorprone.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE, ElementType.PACKAGE})
public @interface ResultIgnorabilityUnspecified {
}
