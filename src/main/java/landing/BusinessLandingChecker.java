/*
 * Business messages use the default checker: navigation is always allowed and payloads are
 * ignored.
 */
package landing;

public class BusinessLandingChecker extends DefaultLandingChecker {
}
