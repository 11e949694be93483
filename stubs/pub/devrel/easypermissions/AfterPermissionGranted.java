/* Stand-in for EasyPermissions' AfterPermissionGranted (not served by Maven Central): marks a
 * method to run once every permission of the given request code is granted. */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    /** The request code the permissions were asked with. */
    int value();
}
