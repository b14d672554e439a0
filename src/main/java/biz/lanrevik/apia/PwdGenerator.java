/*
 * Console tool that reads one password line from standard input while a background eraser thread
 * runs, then prints the CryptUtils.encript result of that line.
 */
package biz.lanrevik.apia;

import com.st.util.CryptUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PwdGenerator {

    public static void main(String[] args) throws Exception {

        ConsoleEraser consoleEraser = new ConsoleEraser();
        System.out.print("Type your password:  ");
        @SuppressWarnings("resource")
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

        // Launch new Thread that prints backspace
        // to hide user typing password
        consoleEraser.start();
        String password = reader.readLine();
        // Halted right after the read, so the eraser stops before the result is printed.
        consoleEraser.halt();
        System.out.print("\b");

        System.out.println("Password: " + CryptUtils.encript(password));
    }

}
