/*
 * Declares an operation type that has no members of its own.
 */
package com.dalrevex.sdk.operation;

public class DeleteFileOperation extends BaseOperation{

}
