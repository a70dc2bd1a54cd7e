// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    enum Kind { LITERAL, TRANSLATABLE, KEYBIND }

    private final Kind kind;
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(Kind kind, String text, Object[] args) {
        this.kind = kind;
        this.text = text;
        this.args = args;
    }

    /**
     * Formats only pile up here, so two colours both stay, while the host's style keeps one
     * colour, the last one applied.
     */
    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style.add(f);
        return this;
    }

    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent append(String s) { return append(Component.literal(s)); }
    public Set<ChatFormatting> getStyle() { return style; }
    public String getKey() { return text; }
    public Object[] getArgs() { return args; }

    public String getString() {
        StringBuilder b = new StringBuilder();
        switch (kind) {
            case LITERAL -> b.append(text);
            case KEYBIND -> b.append('[').append(Language.get(text)).append(']');
            case TRANSLATABLE -> {
                Object[] shown = new Object[args.length];
                for (int i = 0; i < args.length; i++)
                    shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
                String pattern = Language.get(text);
                // String.format is used here, while the host reads only %s and %1$s-style slots.
                b.append(Language.has(text) ? String.format(pattern, shown) : pattern);
            }
        }
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    @Override public String toString() { return getString(); }
}
