import java.nio.file.Files;
import java.nio.file.Paths;

import unnamed.TeaCipher;

/**
 * Re-makes res/config.enc and res/menu.enc from the plain text beside this file,
 * with TextUtil's key. From the project folder, after a build:
 * java -cp target/classes src/main/text/Encrypt.java
 */
public class Encrypt {
    public static void main(String[] args) throws Exception {
        // This must be the 16-byte key the game decrypts with; a shorter one throws.
        TeaCipher cipher = new TeaCipher("PLACEHOLDER_KEY0".getBytes());
        String[] names = {"config", "menu"};
        for (int i = 0; i < names.length; i++) {
            // Paths are relative, so this runs from the project folder.
            byte[] plain = Files.readAllBytes(Paths.get("src/main/text/" + names[i] + ".xml"));
            Files.write(Paths.get("src/main/resources/res/" + names[i] + ".enc"), cipher.encrypt(plain));
        }
    }
}
