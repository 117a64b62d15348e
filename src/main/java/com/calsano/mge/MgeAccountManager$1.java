/*
 * Empty package-level class with no fields or methods.
 */
package com.calsano.mge;

class MgeAccountManager$1
{
}
