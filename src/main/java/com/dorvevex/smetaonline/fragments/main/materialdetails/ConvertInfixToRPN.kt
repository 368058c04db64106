/*
 * Evaluates a string of numbers, + - * / and parentheses to a Double in three passes. First the
 * characters are grouped into tokens. Then an operator stack reorders the tokens into postfix
 * order. Finally the postfix queue is evaluated on a value stack. Only evalInfix is callable from
 * outside, and each stage hands its result straight to the next with no shared state.
 */
package com.dorvevex.smetaonline.fragments.main.materialdetails

import java.util.LinkedList
import java.util.Queue
import java.util.Stack

object ConvertInfixToRPN {

    internal fun evalInfix(infixNotation: String): Double {
        return evalRPN(convertInfixToRPN(infixNotation))
    }

    /**
     * Anything that Double parsing accepts counts as a number, and any exception thrown by parsing
     * means false.
     */
    private fun isNumber(str: String): Boolean {
        var number = false
        try {
            str.toDouble()
            number = true
        } catch (e: Exception) {
        }

        return number
    }

    private fun isNumberOrDot(str: String): Boolean {
        return isNumber(str) || str == "."
    }

    private fun convertInfixToRPN(infixNotation: String): Queue<String> {
        val tokens = ArrayList<String>()
        val chars = infixNotation.toCharArray()
        var previousNumeric = false
        // Consecutive digits and dots are merged into a single number token
        for (char in chars) {
            val current = char.toString()
            // Each character becomes its own token unless it is a digit or dot following one, so
            // "12.5+3" yields 12.5, + and 3. Spaces and other characters stay single tokens and
            // are dropped in the next pass.
            if (previousNumeric && isNumberOrDot(current)) {
                tokens[tokens.lastIndex] += current
            } else {
                tokens.add(current)
            }
            previousNumeric = isNumberOrDot(current)
        }

        return convertInfixToRPN(tokens)
    }

    private fun convertInfixToRPN(infixNotation: ArrayList<String>): Queue<String> {
        val priority = HashMap<String, Int>()
        priority["/"] = 5
        priority["*"] = 5
        priority["+"] = 4
        priority["-"] = 4
        // '(' has the lowest priority, so operators that arrive inside parentheses never pop it;
        // only ')' removes it.
        priority["("] = 0

        val reversePolishNotation = LinkedList<String>()
        val stack = Stack<String>()
        for (token in infixNotation) {
            println("TEST token $token")

            if ("(" == token) {
                stack.push(token)
                continue
            }

            if (")" == token) {
                // Operators are popped back to the matching '(', which is then discarded; with no
                // '(' on the stack, peek on the emptied stack throws.
                while ("(" != stack.peek()) {
                    reversePolishNotation.add(stack.pop())
                }
                stack.pop()
                continue
            }

            if (priority.containsKey(token)) {
                // Popping on equal priority keeps left-to-right order, so 8-3-2 becomes 8 3 - 2 -,
                // while for 2+3*4 the * outranks + and is pushed above it, giving 2 3 4 * +.
                while (!stack.empty() && (priority[token] ?: 0) <= (priority[stack.peek()] ?: 0)) {
                    reversePolishNotation.add(stack.pop())
                }
                stack.push(token)
            } else if (isNumber(token)) {
                reversePolishNotation.add(token)
            }
        }

        // Operators still on the stack are emitted top first.
        while (!stack.isEmpty()) {
            reversePolishNotation.add(stack.pop())
        }

        return reversePolishNotation
    }

    private fun evalRPN(tokens: Queue<String>): Double {
        val stack = Stack<String>()

        for (token in tokens) {
            val ops = "+-*/"
            if (!ops.contains(token)) {
                stack.push(token)
            } else {
                // The first pop is the right operand, so '-' and '/' compute b - a and b / a; for
                // 8 2 / that gives 8 / 2 = 4.0.
                val a = stack.pop().toDouble()
                val b = stack.pop().toDouble()
                when (ops.indexOf(token)) {
                    0 -> stack.push((a + b).toString())
                    1 -> stack.push((b - a).toString())
                    2 -> stack.push((a * b).toString())
                    3 -> stack.push((b / a).toString())
                }
            }
        }

        // For a well-formed expression exactly one value is left, and it is the result.
        return stack.pop().toDouble()
    }
}
