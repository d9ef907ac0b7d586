// Stand-in for AwesomeValidation's ValidationStyle (the library is not served here): how errors are shown.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC, UNDERLABEL
}
