precision mediump float;
uniform sampler2D uBefore;
uniform sampler2D uAfter;
uniform float uTime;
varying vec2 vTexture;

void main() {
    vec4 lBefore = texture2D(uBefore, vTexture);
    vec4 lAfter = texture2D(uAfter, vTexture);
    float lWipe = clamp((uTime * 1.2 - vTexture.y) / 0.2, 0.0, 1.0);
    gl_FragColor = mix(lBefore, lAfter, lWipe);
}
