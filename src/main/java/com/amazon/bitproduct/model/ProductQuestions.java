/*
 * Wraps a list of Question items together with a separate totalQuestions count; equality and
 * hashing use both.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ProductQuestions implements ClientOutput, ClientInput 
{
  public static final int classNameHashCode = Arrays.hashCode(new Object[] { "com.amazon.bitproduct.model.ProductQuestions" });

  public boolean equals(Object o) 
  {
    if (!(o instanceof ProductQuestions)) {
      return false;
    }
    ProductQuestions c = (ProductQuestions)o;
    return (Objects.equals(this.questions, c.questions) && Objects.equals(this.totalQuestions, c.totalQuestions)); } 

  public int hashCode() 
  {
    return Arrays.hashCode(new Object[] { Integer.valueOf(classNameHashCode), this.questions, this.totalQuestions });
  }

  public void setQuestions(List<Question> value) 
  {
    // The list is stored by reference, so later changes by the caller alter equality and the hash.
    this.questions = value;
  }

  /**
   * Kept apart from the list's size. Setting the list does not update this count, so a partial
   * list can carry a larger total.
   */
  public void setTotalQuestions(Integer value) 
  {
    this.totalQuestions = value;
  }

  public List<Question> questions;
  public Integer totalQuestions;
}
